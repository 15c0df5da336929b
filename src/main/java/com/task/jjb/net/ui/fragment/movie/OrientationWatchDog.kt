package com.task.jjb.net.ui.fragment.movie

/**
 * Would watch the device orientation for the movie player; MovieFragment only keeps a field for
 * it and never creates one.
 */
class OrientationWatchDog
