/*
 * JGL binary predicate on two Date objects that returns true only when the first is strictly later
 * than the second.
 */
package com.cisco.e911.systemadmin;

import com.objectspace.jgl.BinaryPredicate;

import java.util.Date;

public final class BeforeDate implements BinaryPredicate
{
    public boolean execute( Object first, Object second )
    {
        Date fd = (Date) first;
        Date sd = (Date) second;

        return fd.after(sd);
    }

    private static final long serialVersionUID = 2207802388838586248L;
}
