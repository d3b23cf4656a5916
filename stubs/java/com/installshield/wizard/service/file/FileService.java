package com.installshield.wizard.service.file;

/**
 * Stand-in for the installer framework's file service. The project calls none of its members.
 */
public interface FileService
{
}
