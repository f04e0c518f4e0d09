/*
 * Builds a slash-separated identification string, wrapped as "/KUKU_APP(...)", from the channel,
 * SDK constants, device values from SystemUtil, the stored game id and login sid, and the current
 * tid. Empty or missing fields are written as "#", so every field keeps its position in the
 * string.
 */
package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.common.GlobalVars;

public class UAUtil {
    /**
     * Field order after the prefix: channel, resource version, SDK version, nine SystemUtil
     * values, game id, a fixed "#", sid, tid; adding or moving a field shifts every later
     * position.
     */
    public static String getExtUa() {
        StringBuilder ua = new StringBuilder("/KUKU_APP(Android/#/cn.zenvefen.sdk");
        // "000000" is passed to ChannelUtil as the default channel.
        ua.append("/").append(ChannelUtil.getChannel(GlobalVars.context, "000000"));
        // Uses the constant default resource version, not the value stored through
        // SDKPreferences.setResourceVersion().
        ua.append("/").append(KUSDK.DEFAULT_RESOURCE_VERSION);
        ua.append("/").append(KUSDK.SDK_VERSION);
        // Each SystemUtil value below is read twice: once for the empty check and once to append
        // it.
        if (StringUtil.isEmpty(SystemUtil.IMEI())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.IMEI());
        }

        if (StringUtil.isEmpty(SystemUtil.ID())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.ID());
        }

        if (StringUtil.isEmpty(SystemUtil.MAC())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.MAC());
        }

        if (StringUtil.isEmpty(SystemUtil.IMSI())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.IMSI());
        }

        if (StringUtil.isEmpty(SystemUtil.Num())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.Num());
        }

        if (StringUtil.isEmpty(SystemUtil.SN())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.SN());
        }

        if (StringUtil.isEmpty(SystemUtil.getSystemVersion())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.getSystemVersion());
        }

        if (StringUtil.isEmpty(SystemUtil.getSystemModel())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.getSystemModel());
        }

        if (StringUtil.isEmpty(SystemUtil.getDeviceBrand())) {
            ua.append("/#");
        } else {
            ua.append("/").append(SystemUtil.getDeviceBrand());
        }

        // getGame() returns null or a two-element array, so only the null case writes "#"; a
        // stored empty id appends an empty segment instead.
        String[] gameInfo = SDKPreferences.getGame();
        if (null != gameInfo && gameInfo.length > 0) {
            ua.append("/").append(gameInfo[0]);
        } else {
            ua.append("/").append("#");
        }

        // Fixed placeholder field between the game id and the sid.
        ua.append("/").append("#");
        // "#" is used only when the sid key is absent; a stored empty sid is appended as an empty
        // segment, not replaced.
        String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "#");
        ua.append("/").append(sid);
        // An empty current tid is written as "#".
        ua.append("/").append(StringUtil.isEmpty(GlobalVars.currentTid) ?
                "#" : GlobalVars.currentTid);

        ua.append(")");

        return ua.toString();
    }
}
