/*
 * Fetches result-export log records from the IDS server for an org, sub-service and export date,
 * and indexes them by model type and result type. The map method calls the list method once and
 * builds each key from two fields of the record.
 */
package kd.ai.ids.core.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.ai.ids.core.entity.model.ResultExportLog;
import kd.ai.ids.core.response.BaseResult;
import kd.ai.ids.core.service.IIdsServerService;
import kd.ai.ids.core.service.IResultExportLogService;
import kd.ai.ids.core.service.Services;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.support.util.CollectionUtils;

/**
 * 结果导出日志服务实现
 *
 */
public class ResultExportLogServiceImpl implements IResultExportLogService {


    /**
     * Returns the parsed list only when the response error code equals BaseResult.SUCCESS and data
     * is present; a failed call or missing data gives null rather than an empty list.
     */
    @Override
    public List<ResultExportLog> selectResultExportLogList(Long orgId, String subServiceId, String exportDate) {
        JSONObject paramsJo = new JSONObject();
        paramsJo.put("subServiceId", subServiceId);
        paramsJo.put("exportDate", exportDate);

        BaseResult baseResult = Services.get(IIdsServerService.class).getBaseResultByPost(orgId, "/ids/clientproxy/result/export/log/list", paramsJo);
        if (Objects.equals(baseResult.getErrcode(), BaseResult.SUCCESS)) {
            if (baseResult.getData() != null) {
                return JSONArray.parseArray(baseResult.getDataAsJSONString(), ResultExportLog.class);
            }
        }
        return null;
    }

    @Override
    public Map<String, ResultExportLog> getFmodeltypeidResultTypeResultExportLogMap(Long orgId, String subServiceId, String exportDate) {
        Map<String, ResultExportLog> fmodeltypeidResultTypeLogMap = new HashMap<>();
        List<ResultExportLog> resultExportLogList = selectResultExportLogList(orgId, subServiceId, exportDate);
        // A null or empty list yields an empty map. Of two logs with the same key, the first listed
        // is kept.
        if (!CollectionUtils.isEmpty(resultExportLogList)) {
            // The key is resultType alone when fmodeltypeid is empty, otherwise both joined by a
            // double underscore; fmodeltypeid m1 with resultType r gives m1__r, and an empty
            // fmodeltypeid gives r.
            fmodeltypeidResultTypeLogMap = resultExportLogList.stream()
                    .collect(Collectors.toMap(
                            resultExportLog -> StringUtils.isEmpty(resultExportLog.getFmodeltypeid()) ? resultExportLog.getResultType() : resultExportLog.getFmodeltypeid() + "__" + resultExportLog.getResultType(),
                            resultExportLog -> resultExportLog, (k1, k2) -> k1));
        }
        return fmodeltypeidResultTypeLogMap;
    }


}
