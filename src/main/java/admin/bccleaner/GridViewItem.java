package admin.bccleaner;

/**
 * A name and its value, one row of WifiFragment's list.
 */
public class GridViewItem {
    String name;
    String value;
    public GridViewItem(String name, String value){
        this.name = name;
        this.value = value;
    }
}
