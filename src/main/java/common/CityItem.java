package common;

/**
 * One Turkish city of R.array.secenek_sehir ("Name.code"); code 0 is all of Türkiye.
 */
public class CityItem {
    public String name;
    public int keyValue;
}
