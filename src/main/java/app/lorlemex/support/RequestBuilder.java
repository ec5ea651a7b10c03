/*
 * Builds a request whose metadata holds a thick or thin cylinder type, chosen from the device
 * profile on each call, and an adapter bound to a new builder that carries the same session.
 */
package app.lorlemex.support;

import app.lorlemex.metadata.MetadataBuilder;
import app.device.DeviceProfile;
import app.request.BuiltRequest;

public final class RequestBuilder implements RequestFactory {
    public SyncSession session;

    public RequestBuilder() {
    }

    @Override
    public BuiltRequest buildRequest() {
        MetadataBuilder builder = new MetadataBuilder();
        CylinderType type = DeviceProfile.isThick() ? CylinderType.TYPE_THICK : CylinderType.TYPE_THIN;
        // The session is read once here, so the adapter's builder keeps the value current at this
        // call even if the field changes later.
        SyncSession session = this.session;
        builder.type = type;
        // the adapter works on its own copy of this factory
        RequestBuilder copy = new RequestBuilder();
        copy.session = session;
        builder.adapter = new RequestAdapter(copy);
        return new BuiltRequest(builder, 0);
    }
}
