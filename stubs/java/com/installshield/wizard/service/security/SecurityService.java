package com.installshield.wizard.service.security;

/**
 * Stand-in for the installer framework's security service. The project calls none of its members.
 */
public interface SecurityService
{
}
