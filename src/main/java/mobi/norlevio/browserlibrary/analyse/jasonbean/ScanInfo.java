/*
 * The class has setters and no getters, because Gson reads the private fields directly. Under
 * Gson's default naming the field names become the JSON keys of the report, so renaming a field
 * changes the report. Unset number fields are written as 0, and unset objects are left out under
 * Gson's default handling of nulls.
 */
package mobi.norlevio.browserlibrary.analyse.jasonbean;

import java.util.List;

/**
 * Result of one scan, serialised with Gson for the scan report.
 */
public class ScanInfo {

    /**
     * This is a String, not a boolean, so the report carries whatever text the caller sets.
     */
    private String isFirstScan;
    private int virusSize;
    private int riskSize;
    /**
     * The setters keep the caller's list rather than a copy, so changes made before serialisation
     * appear in the report.
     */
    private List<String> riskNameList;
    private List<String> riskPgList;
    private List<String> virusMD5List;
    private List<String> virusPgList;
    private int browserSize;
    private int searchSize;
    private int shearPlateSize;
    /**
     * The only long field, so it can hold values beyond int range.
     */
    private long garbageSize;
    private String scanTime;
    private String overType;

    public void setIsFirstScan(String isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setVirusSize(int virusSize) {
        this.virusSize = virusSize;
    }

    public void setRiskSize(int riskSize) {
        this.riskSize = riskSize;
    }

    public void setRiskNameList(List<String> riskNameList) {
        this.riskNameList = riskNameList;
    }

    public void setRiskPgList(List<String> riskPgList) {
        this.riskPgList = riskPgList;
    }

    public void setVirusMD5List(List<String> virusMD5List) {
        this.virusMD5List = virusMD5List;
    }

    public void setVirusPgList(List<String> virusPgList) {
        this.virusPgList = virusPgList;
    }

    public void setBrowserSize(int browserSize) {
        this.browserSize = browserSize;
    }

    public void setSearchSize(int searchSize) {
        this.searchSize = searchSize;
    }

    public void setShearPlateSize(int shearPlateSize) {
        this.shearPlateSize = shearPlateSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }
}
