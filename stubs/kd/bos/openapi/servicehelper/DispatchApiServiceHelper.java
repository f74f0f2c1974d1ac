package kd.bos.openapi.servicehelper;

import java.lang.reflect.Method;

/**
 * Stand-in for the host platform's open API dispatch: calls the named method of the named service
 * in kd.bos.openapi.thirdapp.
 */
public class DispatchApiServiceHelper {

    public static Object invokeApiService(String serviceName, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName("kd.bos.openapi.thirdapp." + serviceName);
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    return method.invoke(clazz.getDeclaredConstructor().newInstance(), args);
                }
            }
            throw new IllegalArgumentException("no method " + serviceName + "." + methodName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
