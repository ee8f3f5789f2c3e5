package com.caldador.security.push.checker;

import com.caldador.security.push.RiskPushItem;

public class RiskPushChecker extends PushChecker {
    private RiskPushItem riskItem;
    /**
     * The item is fixed when the checker is built, and every doCheck sends this same object.
     */
    public RiskPushChecker(RiskPushItem item)
    {
        riskItem=item;
    }

    @Override
    public String getCheckType() {
        return "PUSH_RISK_FOND";
    }

    /**
     * Sends only when canCheck allows it, which reads the user's "Suspicious apps" switch.
     */
    @Override
    public void doCheck() {
        if (canCheck()) {
            sendPush(riskItem);
        }
    }
}
