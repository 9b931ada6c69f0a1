package com.lorvinix.view;

/**
 * Empty class. It does not extend Fragment and has no members.
 */
public class MoreFragment{
}
