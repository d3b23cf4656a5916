package com.ibm.websphere.update.delta;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipalLookupService;

/**
 * Stand-in for the update installer's file with Unix owner, group and permissions, read and set
 * through the POSIX attribute view of java.nio.file. Permissions are strings such as "rw-r--r--".
 */
public class UnixFile extends File
{
    public UnixFile(String pathname)
    {
        super(pathname);
    }

    private PosixFileAttributeView view()
    {
        return Files.getFileAttributeView(toPath(), PosixFileAttributeView.class);
    }

    private UserPrincipalLookupService lookup()
    {
        return toPath().getFileSystem().getUserPrincipalLookupService();
    }

    public String getOwner() throws IOException
    {
        return view().getOwner().getName();
    }

    public void setOwner(String owner) throws IOException
    {
        view().setOwner(lookup().lookupPrincipalByName(owner));
    }

    public String getGroup() throws IOException
    {
        return view().readAttributes().group().getName();
    }

    public void setGroup(String group) throws IOException
    {
        GroupPrincipal principal = lookup().lookupPrincipalByGroupName(group);
        view().setGroup(principal);
    }

    public String getPermissions() throws IOException
    {
        return PosixFilePermissions.toString(view().readAttributes().permissions());
    }

    public void setPermissions(String permissions) throws IOException
    {
        view().setPermissions(PosixFilePermissions.fromString(permissions));
    }
}
