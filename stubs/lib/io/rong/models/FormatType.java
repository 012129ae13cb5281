package io.rong.models;

// Stand-in for FormatType of RongCloud's server SDK (io.rong), which no registry here serves.

public enum FormatType {
    json
}
