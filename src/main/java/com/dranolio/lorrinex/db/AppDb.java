/*
 * Abstract database holder exposing a public static instance and a ProjectDao accessor.
 */
package com.dranolio.lorrinex.db;

import app.midanor.DatabaseHolder;

import app.db.project.ProjectDao;

public abstract class AppDb extends DatabaseHolder {
    public static AppDb instance;

    public abstract ProjectDao projectDao();
}
