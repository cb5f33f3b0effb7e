package com.gx.bdservice;

interface IBeamListener {
    int OnBeamChange(int main, int slave, in byte[] beams);
    int OnStatusChange(int status);
}
