/*
 * Looks up a sales plan period by name in the aidb database and returns the first matching fid.
 */
package kd.ai.ids.core.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.ai.ids.core.service.ISalesPlanPeriodService;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.util.CollectionUtils;

/**
 * 计划期间服务实现
 *
 */
public class SalesPlanPeriodServiceImpl implements ISalesPlanPeriodService {

	@Override
	public Long getPeriodIdByName(String name) {
		String selectSql=String.format("select fid from %s where fname = ?", "t_ids_salesplan_period");
		List<Long> idList =DB.query(DBRoute.of("aidb"), selectSql,new Object[] {name},rs->{
			List<Long> rtn = new ArrayList<>(1);
			while(rs.next()) {
				Long fid = rs.getLong("fid");
				rtn.add(fid);
			}
			return rtn;
		});
		if(CollectionUtils.isNotEmpty(idList)) {
			return idList.get(0);
		}
		// Zero rather than null means no period has this name; when names repeat, the first row
		// returned wins.
		return 0L;
	}



}
