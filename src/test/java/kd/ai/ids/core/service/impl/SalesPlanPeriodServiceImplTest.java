/*
 * Checks that a sales plan period's id is looked up by its name in the aidb database, and that a
 * name with no row gives 0.
 */
package kd.ai.ids.core.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import kd.ai.ids.core.service.ISalesPlanPeriodService;
import kd.ai.ids.core.service.Services;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

import org.junit.jupiter.api.Test;

class SalesPlanPeriodServiceImplTest {

    @Test
    void periodIdByName() throws Exception {
        DBRoute aidb = DBRoute.of("aidb");
        // The schema script runs first so the period table exists before the two rows go in.
        DB.execute(aidb, new String(getClass().getResourceAsStream("/db/aidb.sql").readAllBytes(), StandardCharsets.UTF_8), null);
        DB.execute(aidb, "insert into t_ids_salesplan_period (fid, fname) values (?, ?), (?, ?)", new Object[]{31L, "2026-01", 32L, "2026-02"});
        ISalesPlanPeriodService service = Services.get(ISalesPlanPeriodService.class);
        assertEquals(32L, service.getPeriodIdByName("2026-02"));
        assertEquals(0L, service.getPeriodIdByName("2027-01"));
    }
}
