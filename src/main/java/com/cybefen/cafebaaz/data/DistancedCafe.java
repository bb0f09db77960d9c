package com.cybefen.cafebaaz.data;

public class DistancedCafe
{
    public Cafe c;
    private double dis;
    public DistancedCafe(Cafe c,double dis)
    {
        this.c=c;
        this.dis=dis;
    }
    /**
     * The distance is truncated to an int and its first two digits are kept, with the rest zeroed:
     * 1234.7 gives "1200" plus the suffix. One-digit values are unchanged.
     */
    public String getDis()
    {
        // keep the two leading digits and round the rest down to zeros
        int idis=(int)dis;
        String str=String.valueOf(idis);
        int cnt=str.length()-2;
        str=str.substring(0,Math.min(2,str.length()));
        for (int i = 0; i < cnt; i++) {
            str+="0";
        }
        return str+"متر";
    }
}
