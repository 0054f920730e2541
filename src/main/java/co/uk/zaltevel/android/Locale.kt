package co.uk.zaltevel.android

/** The settings of the country the app serves, under the name the terms screen uses. */
typealias Locale = CountryConfig
