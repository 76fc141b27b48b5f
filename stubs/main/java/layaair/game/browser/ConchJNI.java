// Stand-in for the LayaAir engine's ConchJNI: the engine runner reads what would run in the game
// script from standard output, one line each.
package layaair.game.browser;

public class ConchJNI {
    public static void RunJS(String script) {
        System.out.println(script);
    }
}
