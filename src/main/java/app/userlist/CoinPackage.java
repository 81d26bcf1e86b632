package app.userlist;

/**
 * A coin package offered in BuyCoins: the button title and the coin amount that identifies it.
 */
public class CoinPackage {

    private final String title;
    private final int id;

    public CoinPackage(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
