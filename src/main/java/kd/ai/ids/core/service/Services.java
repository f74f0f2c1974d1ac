/*
 * Resolves each service interface to one lazily built implementation. A static table maps
 * interfaces to implementation classes. Services.get builds the instance on first request through
 * its no-argument constructor and reuses it afterwards. Every caller in the process shares that
 * instance and its fields. Adding a service means adding its put to the static block; an interface
 * left out fails on its first get.
 */
package kd.ai.ids.core.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.ids.core.service.impl.AuthServiceImpl;
import kd.ai.ids.core.service.impl.DataappServiceImpl;
import kd.ai.ids.core.service.impl.GpeServerServiceImpl;
import kd.ai.ids.core.service.impl.IdsParameterServiceImpl;
import kd.ai.ids.core.service.impl.IdsServerServiceImpl;
import kd.ai.ids.core.service.impl.LabelServiceImpl;
import kd.ai.ids.core.service.impl.OpenAPIServiceImpl;
import kd.ai.ids.core.service.impl.RequirePlanServiceImpl;
import kd.ai.ids.core.service.impl.ResultExportLogServiceImpl;
import kd.ai.ids.core.service.impl.SalesPlanPeriodServiceImpl;
import kd.ai.ids.core.service.impl.SfStandardServiceImpl;
import kd.ai.ids.core.service.impl.SupersetServiceImpl;
import kd.ai.ids.core.service.impl.TenantServiceImpl;

/**
 * 服务注册表：每个服务接口的实现只创建一次
 */
public class Services {

    /**
     * Written only in the static initializer and only read afterwards, so a plain HashMap is
     * enough.
     */
    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    static {
        IMPLEMENTATIONS.put(IIdsServerService.class, IdsServerServiceImpl.class);
        IMPLEMENTATIONS.put(IGpeServerService.class, GpeServerServiceImpl.class);
        IMPLEMENTATIONS.put(IOpenAPIService.class, OpenAPIServiceImpl.class);
        IMPLEMENTATIONS.put(IDataappService.class, DataappServiceImpl.class);
        IMPLEMENTATIONS.put(ISupersetService.class, SupersetServiceImpl.class);
        IMPLEMENTATIONS.put(ISalesPlanPeriodService.class, SalesPlanPeriodServiceImpl.class);
        IMPLEMENTATIONS.put(IResultExportLogService.class, ResultExportLogServiceImpl.class);
        IMPLEMENTATIONS.put(IRequirePlanService.class, RequirePlanServiceImpl.class);
        IMPLEMENTATIONS.put(ISfStandardService.class, SfStandardServiceImpl.class);
        IMPLEMENTATIONS.put(IIdsParameterService.class, IdsParameterServiceImpl.class);
        IMPLEMENTATIONS.put(IAuthService.class, AuthServiceImpl.class);
        IMPLEMENTATIONS.put(ILabelService.class, LabelServiceImpl.class);
        IMPLEMENTATIONS.put(ITenantService.class, TenantServiceImpl.class);
    }

    private Services() {
    }

    /**
     * 取服务接口的实现
     */
    public static <T> T get(Class<T> serviceClass) {
        // computeIfAbsent runs create at most once per interface. If create throws, nothing is
        // stored and the next get tries again.
        return serviceClass.cast(INSTANCES.computeIfAbsent(serviceClass, Services::create));
    }

    private static Object create(Class<?> serviceClass) {
        Class<?> implClass = IMPLEMENTATIONS.get(serviceClass);
        if (implClass == null) {
            throw new IllegalArgumentException("no implementation of " + serviceClass.getName());
        }
        try {
            // Runs inside computeIfAbsent, so an implementation's constructor must not call
            // Services.get itself, because ConcurrentHashMap forbids changing the map from inside
            // the mapping function. A missing or throwing no-argument constructor comes back as
            // IllegalStateException.
            return implClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
