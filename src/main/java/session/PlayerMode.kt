package session

/** How the current book is listened to: with ads (free time), or under a subscription or purchase. */
enum class PlayerMode { ADS, SUBSCRIPTION }
