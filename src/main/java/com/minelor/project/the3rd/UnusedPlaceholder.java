package com.minelor.project.the3rd;

/**
 * Empty package-private class with no members.
 */
class UnusedPlaceholder {

}
