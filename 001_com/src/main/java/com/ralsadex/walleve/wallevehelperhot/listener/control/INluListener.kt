package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * Registers for the service's understood speech; the connections only keep it.
 */
interface INluListener : IPermission
