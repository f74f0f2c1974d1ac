/*
 * Reads ResultExportLog records for an org, sub-service and export date, either as a list or as a
 * map keyed by String.
 */
package kd.ai.ids.core.service;

import java.util.List;
import java.util.Map;

import kd.ai.ids.core.entity.model.ResultExportLog;

/**
 * 结果导出日志服务
 */
public interface IResultExportLogService {

    List<ResultExportLog> selectResultExportLogList(Long orgId, String subServiceId, String exportDate);

    Map<String, ResultExportLog> getFmodeltypeidResultTypeResultExportLogMap(Long orgId, String subServiceId, String exportDate);
}
