package com.welrolix.sdkcore.utils

/**
 * Marks a component that takes in-app notifications.
 */
interface Notifiable
