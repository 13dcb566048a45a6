package measurement;

import java.io.IOException;

/** Receives a fetch's outcome; the caller hands it in. */
public interface FetchCallback {
    void onResponse(int responseCode, IOException error, byte[] body);
}
