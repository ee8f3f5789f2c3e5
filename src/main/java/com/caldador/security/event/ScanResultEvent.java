/*
 * Holds four empty nested classes whose only content is their type.
 */
package com.caldador.security.event;

public class ScanResultEvent {
    public static class FinishSafeResultActivity{

    }

    public static class HandleDatas{

    }
    public static class HideSafeResultActivity{


    }

    public static class ProcessFinishedChangeBackground{


    }
}
