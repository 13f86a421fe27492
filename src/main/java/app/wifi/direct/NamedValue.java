/*
 * Serializable holder for either a lone value or a name with a timestamp; each constructor leaves
 * the other fields null.
 */
package app.wifi.direct;

import java.io.Serializable;

public class NamedValue implements Serializable
{
    public String name,value;
    public Long timestamp;
    public NamedValue(String value)
    {
        super();
        this.value= value;
    }
    public NamedValue(String name,Long timestamp)
    {
        super();
        this.name= name;
        this.timestamp= timestamp;
    }

}
