package kd.bos.db;

/**
 * Stand-in for the host platform's database route: a named database whose JDBC URL is the setting
 * "db.NAME.url", by default an in-memory H2 database of that name.
 */
public class DBRoute {

    private final String url;

    private DBRoute(String name) {
        this.url = System.getProperty("db." + name + ".url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }

    public String getUrl() {
        return url;
    }
}
