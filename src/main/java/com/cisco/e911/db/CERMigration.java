package com.cisco.e911.db;

/**
 * Declares an empty public class with no fields or methods.
 */
public class CERMigration {
  
}
