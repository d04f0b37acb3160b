/*
 * Holds a certificate time as a date plus a TimeType and converts it to and from either a UTCTime
 * or a TimeAttribute element. fromAsn1 picks the type from the element it finds, and toAsn1 picks
 * the element from the stored type. So a parsed time is written back in the form it was read.
 */
package net.oblerex;

import java.util.Date;
import codec.binary.Asn1Cast;
import codec.binary.DateUtil;

class Time
{
    /**
     * Defaults to the current date as given by DateUtil, in the UTC form.
     */
    public Time ()
    {
        this
            (
            DateUtil.currentDate (),
            TimeType.Utc
            );

    }   // Time ()

    public Time (Date date,TimeType timeType)
    {
        this.setDate (date);
        this.setTimeType (timeType);

    }   // Time ()

    /**
     * This initial value is always replaced, since both constructors go through setDate.
     */
    private Date
    date = new Date ();

    private TimeType
    timeType;

    public static Time fromAsn1
        (
        BerElement berElement
        )
    {
        // UTCTime is tried before TimeAttribute; if neither matches, or the input is null, the
        // result is null.
        UtcTime utcTime = (UtcTime) Asn1Cast.castOrNull
            (
            berElement,
            UtcTime.class
            );

        if (utcTime != null)
        {
            return new Time
                (
                utcTime.getTimestamp (),
                TimeType.Utc
                );
        }

        TimeAttribute generalizedTime = (TimeAttribute)
            Asn1Cast.castOrNull
                (
                berElement,
                TimeAttribute.class
                );

        if (generalizedTime != null)
        {
            return new Time
                (
                generalizedTime.getDate (),
                TimeType.Generalized
                );
        }

        return null;

    }   //  fromAsn1 ()

    public Date getDate ()
    {
        return this.date;
    }

    public TimeType getTimeType ()
    {
        return this.timeType;
    }

    public void setDate (Date date)
    {
        this.date = date;
    }

    public void setTimeType (TimeType timeType)
    {
        this.timeType = timeType;
    }

    public BerElement toAsn1 ()
    {
        // A type that matches neither constant, such as null after setTimeType(null), gives null
        // instead of an element.
        if (Asn1Cast.equalsNullSafe
                (
                this.getTimeType (),
                TimeType.Utc
                ))
        {
                return new UtcTime
                    (
                    this.getDate ()
                    );
        }
        else if (Asn1Cast.equalsNullSafe
                (
                this.getTimeType (),
                TimeType.Generalized
                ))
        {
            return new TimeAttribute
                (
                this.getDate ()
                );
        }

        return null;

    }   //  toAsn1 ()
    
}   //  Time ()
