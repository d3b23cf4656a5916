package com.installshield.wizard.service.system;

/**
 * Stand-in for the installer framework's system utility service. The project calls none of its
 * members.
 */
public interface SystemUtilService
{
}
