package network

/**
 * Marks an ApiInterface call that needs the user's access token; such a call is refused before it
 * is sent while no token is stored.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Authorized
