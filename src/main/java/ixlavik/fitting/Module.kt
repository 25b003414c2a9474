package ixlavik.fitting

/**
 * A module fitted to a ship.
 */
class Module {
    enum class State { OFFLINE, ONLINE, ACTIVE, OVERLOADED }
}
