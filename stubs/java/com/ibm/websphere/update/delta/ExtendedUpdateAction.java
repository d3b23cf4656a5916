package com.ibm.websphere.update.delta;

import java.util.Vector;

/**
 * Stand-in for the update installer's extended update action: the type of the actions that the
 * installer loads and runs through process.
 */
public abstract class ExtendedUpdateAction
{
    /**
     * @return 0 on success, else the action's error code
     */
    public abstract int process(String root, String[] mods, POProcessor proc, StringBuffer out, StringBuffer error, boolean backup, Vector args);
}
