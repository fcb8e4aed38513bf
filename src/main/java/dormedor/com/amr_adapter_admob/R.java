package dormedor.com.amr_adapter_admob;

public final class R {
    private R() {
    }
}
