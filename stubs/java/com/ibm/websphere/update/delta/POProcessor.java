package com.ibm.websphere.update.delta;

/**
 * Stand-in for the update installer's processor that it hands to each action. Nothing here calls it.
 */
public class POProcessor
{
}
