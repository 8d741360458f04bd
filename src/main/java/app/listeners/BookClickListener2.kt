package app.listeners

/**
 * Class form of [BookClickListener] for listeners built with a constructor call.
 */
abstract class BookClickListener2 : BookClickListener
