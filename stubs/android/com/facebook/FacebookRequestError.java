// Stands in for the Facebook SDK's FacebookRequestError: there is no Graph server.
package com.facebook;

public class FacebookRequestError {
}
