/*
 * Holds one outgoing push item: its buffer type, command id, body bytes and index fields.
 */
package com.bralatia.king.service;

public class PushObject {

    public int Total_Length = 0;
    public byte Command_Id = 0;
    public byte[] buffer;
    public int MessageIndex = 0;
    public byte Wait_Command_Id = 0;
    public byte Type;

    public PushObject(byte aType) {
        Type = aType;
    }
}
