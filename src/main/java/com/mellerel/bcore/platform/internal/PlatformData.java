package com.mellerel.bcore.platform.internal;

import com.mellerel.bcore.platform.internal.data.GameParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's data that the game hands to the SDK, such as its player's role.
 */
public class PlatformData {

    private static final PlatformData INSTANCE = new PlatformData();
    private GameParams mGameData;

    public static PlatformData getInstance() {
        return INSTANCE;
    }

    public GameParams getGameData() {
        return mGameData;
    }

    public void setGameData(GameParams gameData) {
        mGameData = gameData;
    }

    /**
     * The player's ids that go with each stats event; empty before the game sets its data.
     */
    public Map<String, String> getStatsData() {
        Map<String, String> statsData = new HashMap<>();
        if (mGameData != null) {
            statsData.put("account_id", mGameData.getAccountId());
            statsData.put("server_id", mGameData.getServerId());
            statsData.put("role_id", mGameData.getRoleId());
        }
        return statsData;
    }
}
