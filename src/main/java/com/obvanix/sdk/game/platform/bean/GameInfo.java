/*
 * Collects role fields as strings in one map; each setter converts its value with String.valueOf
 * and returns this, so calls can chain.
 */
package com.obvanix.sdk.game.platform.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The role a game reports; each setter keeps its value under the field name of game/roleReport.
 */
public class GameInfo {
    private final Map<String, String> params = new HashMap<>();

    /**
     * A null argument is stored as the text "null", not left out: setRolecreatetime(null) puts
     * "null" under role_create_time, while setBalance(250) puts "250".
     */
    private GameInfo put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public GameInfo setRoleId(String v) { return put("role_id", v); }

    public GameInfo setGameUid(String v) { return put("game_uid", v); }

    public GameInfo setRoleLevel(String v) { return put("role_level", v); }

    public GameInfo setServerId(String v) { return put("server_id", v); }

    public GameInfo setServerName(String v) { return put("server_name", v); }

    /**
     * Fills role_name, the same key a role name would use.
     */
    public GameInfo setGameName(String v) { return put("role_name", v); }

    public GameInfo setBalance(int v) { return put("balance", v); }

    public GameInfo setPartyName(String v) { return put("party_name", v); }

    public GameInfo setVipLevel(int v) { return put("vip_level", v); }

    public GameInfo setRolecreatetime(Long v) { return put("role_create_time", v); }

    public GameInfo setPushInfo(String v) { return put("push_info", v); }

    /**
     * Returns the live map, so later setter calls still show in it.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
