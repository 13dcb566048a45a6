package measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** What the client may ask of the measurement service. */
public interface MeasurementServiceApi {
    String getAppInstanceId(AppMetadata appMetadata) throws RemoteException;

    void sendDefaultEventParameters(Bundle bundle, AppMetadata appMetadata) throws RemoteException;
}
