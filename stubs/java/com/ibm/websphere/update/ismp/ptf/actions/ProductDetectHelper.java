package com.ibm.websphere.update.ismp.ptf.actions;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.HashMap;

/**
 * Stand-in for the update installer's product detect helper: the type through which the installer
 * hands its services to a helper, has it check the system and asks for the installed products.
 */
public interface ProductDetectHelper
{
    void setWin32RegistryService(Win32RegistryService winReg);

    void setFileService(FileService s);

    void setSecurityService(SecurityService s);

    void setSystemService(SystemUtilService s);

    void checkSystem();

    HashMap getBaseProduct();

    HashMap getNDProduct();

    HashMap getClientProduct();

    HashMap getPMEProduct();
}
