// Stand-in for the maker's device-id SDK (package e.a.c, shrunk names, not in the tree): b_2.a(config)
// starts it with the host's device parameters. The id itself (qyid) is kept by QyContext.getQiyiId.
package e.a.c;

public class b_2 {
    private static e.a.c.a.a config;

    public static void a(e.a.c.a.a deviceConfig) {
        config = deviceConfig;
    }
}
