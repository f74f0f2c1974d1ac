package kd.bos.service;

import kd.bos.license.api.ILicenseService;

/**
 * Stand-in for the host platform's service factory. The license service answers the mode type from
 * the setting "bos.modeType".
 */
public class ServiceFactory {

    public static Object getService(Class<?> clazz) {
        if (clazz == ILicenseService.class) {
            return (ILicenseService) () -> Integer.getInteger("bos.modeType", 1);
        }
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
