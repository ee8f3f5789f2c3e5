/*
 * Sends the DangerNotification handed to its constructor whenever doCheck runs, bypassing the
 * inherited canCheck limits. sendPush ignores a null item.
 */
package com.caldador.security.push.checker;

import com.caldador.security.push.DangerNotification;

public class NewInstallPushChecker extends PushChecker {

    private DangerNotification installItem;
    public NewInstallPushChecker(DangerNotification item)
    {
        installItem=item;
    }

    @Override
    public String getCheckType() {
        return "PUSH_NEW_INSTALL_DANGEROUS";
    }

    @Override
    public void doCheck() {
        sendPush(installItem);
    }
}
