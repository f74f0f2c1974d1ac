/*
 * Looks up the IdsParameter of an org by its Long id.
 */
package kd.ai.ids.core.service;

import kd.ai.ids.core.response.parameter.IdsParameter;

/**
 * 数智引擎应用参数服务
 */
public interface IIdsParameterService {

    IdsParameter getIdsParameter(Long orgId);
}
