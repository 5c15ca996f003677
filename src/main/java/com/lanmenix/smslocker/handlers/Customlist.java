/*
 * Mutable record of a number, a name and a long id; the constructor and setters store values as
 * given, with no checks, so either string may be null.
 */
package com.lanmenix.smslocker.handlers;

/**
 * An Object of this class holds a number, its name and an id
 */
public class Customlist
{
    private String Number, Name;
    private long id;


    public Customlist(String Num, String name, long id)
    {
        super();

        this.Number = Num;
        this.Name=name;
        this.id=id;

    }

    public String getNumber()
    {
        return Number;
    }

    public void setNumber(String Num)
    {
        Number = Num;
    }


    public String getName()
    {
        return Name;
    }
    public void setName(String name)
    {
        Name= name;
    }

    public long getID()
    {
        return id;
    }
    public void setID(long id)
    {
        this.id = id;
    }
}
