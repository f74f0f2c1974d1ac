package kd.bos.license.api;

/**
 * Stand-in for the host platform's license service: only the platform mode type, no licence check.
 */
public interface ILicenseService {

    int getModeType();
}
