package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.game.platform.GameHandle;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Map;

public class MBILogManager {

    /**
     * Sends one game event (log/event) for the logged-in account; nothing before the SDK's init.
     */
    public static void printGameEventLog(Context context, String eventId, String remark) {
        if (MBIServiceManager.getContext() == null) {
            return;
        }
        Map<String, String> params = GameHandle.account();
        params.put("event_id", eventId);
        params.put("remark", remark);
        PDHttpBase.post(context, null, "log/event", params, new GameHandle.Reply());
    }
}
