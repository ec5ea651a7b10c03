package callback;

/**
 * Host of the authorization detail screen: a cylinder row opens the component's detail there.
 */
public interface AuthorizationDetailCallback {
}
