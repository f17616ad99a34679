/* A user of the stand-in server, as seeded in data/core.json; token is set by a login. */
package stubserver;

public final class User {
    public int id;
    public String name, pwd;
    public int version;
    public String proxyData;
    public int region, type, cId;
    public String token;
}
