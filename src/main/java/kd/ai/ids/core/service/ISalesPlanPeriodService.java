/*
 * Resolves a sales plan period's id from its name.
 */
package kd.ai.ids.core.service;

/**
 * 计划期间服务
 */
public interface ISalesPlanPeriodService {

    Long getPeriodIdByName(String name);
}
