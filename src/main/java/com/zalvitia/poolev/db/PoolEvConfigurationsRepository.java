package com.zalvitia.poolev.db;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

/**
 * Storage contract for pool EV configurations: save, delete, wipe all, and look one up by room,
 * region and full buy-in.
 */
public interface PoolEvConfigurationsRepository {

    void save(EvPoolConfiguration configuration);

    EvPoolConfiguration findConfiguration(PokerRoom room, PokerRoomRegion pokerRoomRegion, FullBuyIn buyIn);

    void delete(EvPoolConfiguration configuration);

    void clear();
}
